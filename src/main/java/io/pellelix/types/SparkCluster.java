/*
 * Plain holder of a SparkCluster spec, defaulting to one worker and the stock image.
 */
package io.pellelix.types;

/**
 * A Spark standalone cluster, read from the spec of a SparkCluster custom resource.
 */
public class SparkCluster {

    /** The resource's metadata.name. */
    public String name;

    public int workers = 1;

    public String image = "apache/spark:3.5.1";
}
