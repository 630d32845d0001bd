/*
 * Plain holder of a SparkApplication spec. A spec that omits a field keeps the default here: the
 * stock image, an empty argument list or one executor.
 */
package io.pellelix.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spark application, read from the spec of a SparkApplication custom resource.
 */
public class SparkApplication {

    /** The resource's metadata.name. */
    public String name;

    public String image = "apache/spark:3.5.1";

    public String mainClass;

    public String mainApplicationFile;

    public List<String> arguments = new ArrayList<>();

    public int executors = 1;
}
