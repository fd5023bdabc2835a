package app.sync;

/**
 * Told when the sync engine adds or removes a node of a job, and creates or disposes a job.
 */
public interface JobListener {

    void nodeAdded(NodeSpec nodeSpec, JobOptions options, Job job);

    void nodeRemoved(NodeSpec nodeSpec, JobOptions options, Job job);

    void jobCreated(RequestContext requestContext, JobOptions options, Job job);

    void jobDisposed(RequestContext requestContext, Job job);
}
