package app.sync;

/**
 * The application that runs typed commands.
 */
interface CommandHost {
}
