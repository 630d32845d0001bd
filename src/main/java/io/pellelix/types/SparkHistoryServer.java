/*
 * Plain holder of a SparkHistoryServer spec. A spec that omits image or logDirectory keeps the
 * default below.
 */
package io.pellelix.types;

/**
 * A Spark history server, read from the spec of a SparkHistoryServer custom resource.
 */
public class SparkHistoryServer {

    /** The resource's metadata.name. */
    public String name;

    public String image = "apache/spark:3.5.1";

    /** The event log directory that the server reads. */
    public String logDirectory = "file:/tmp/spark-events";
}
