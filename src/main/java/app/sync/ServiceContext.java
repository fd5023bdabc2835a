package app.sync;

/** What a browser of items works in: the queue its errors go to. */
interface ServiceContext {
    ErrorQueue getErrors();

    /** Shows the errors posted to it. */
    interface ErrorQueue {
        void post(ApplicationException error);
    }
}
