package app.sync;

public class SettingsImpl implements Settings {
}
