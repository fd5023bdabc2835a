package app.sync;

/** The model of the device wizard's button bar (DeviceTabComposite): a WizardController. */
public interface DeviceTabModel {
}
