package app.sync;

public class LoggerImpl implements Logger2 {
}
