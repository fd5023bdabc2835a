/*
 * Dialog context for editing the sync settings of a target. It loads settings and their version
 * number from a SettingsSource and wraps them in a FilterConfig built for the device name and sync
 * environment. execute saves that config to the target and notifies the device. isVersionCurrent
 * and reload detect and pick up later changes to the source.
 */
package app.sync;

import java.util.concurrent.ExecutionException;

public class SyncSettingsPage extends DialogContext{

    private final BackupInfo device;
    private NameListsRecord settings;
    private PathMatcher target;
    private ColorPalette syncEnvironment;

    private int versionNumber;
    private SettingsSource settingsSource;

    private FilterConfig facade;

    public SyncSettingsPage(
            BackupInfo device,
            SettingsSource settings,
            PathMatcher target,
            ColorPalette syncEnvironment) throws SettingsException {

        super(new PageModel(WizardLabels.getSyncSaveLabel(), WizardLabels.getSyncCancelLabel(), null)) ;


        this.device = device;
        this.settings = settings.getSettings();
        this.target = target;
        this.syncEnvironment = syncEnvironment;
        this.versionNumber = settings.getVersionNumber();
        this.settingsSource = settings;

        // Built last, because it reads the device, settings and environment fields assigned above.
        this.facade = FilterConfig.create(getDeviceName(), getSettings(), getSyncEnvironment(),false);
    }



    @Override
    public String getTitle(){
        return Messages.getString("SyncSettingFacade.Titel");
    }


    @Override
    public WizardDialog createDialog() {
        String name = target.getName();
        return new WizardDialog(Messages.getString("SyncSettingFacade.Titel", name), Messages.getString("SyncSettingFacade.SettingsFor", name));
    }

    public NameListsRecord getSettings() {
        assert this.settings != null;
        return this.settings;
    }

    public String getDeviceName() {
        // An empty name stands for both a missing device and a failed name lookup.
        if(device != null){
            try {
                return this.device.getName();
            } catch (DeviceAccessException e) {
                return ""; 
            }
        }
        return "";
    }

    public ColorPalette getSyncEnvironment(){
        return syncEnvironment;
    }

    public boolean isVersionCurrent() throws InterruptedException{
        // Refreshes the source first, so the comparison sees its latest version. For example, a
        // stored version 4 against a refreshed 5 gives false.
        settingsSource.refresh(null);
        if(this.versionNumber == settingsSource.getVersionNumber()){
            return true;
        }
        return false;
    }

    public void reload() throws SettingsException{
        // Settings and version are re-read together before the facade reloads, so a later
        // isVersionCurrent compares against the newly loaded version.
        this.settings = settingsSource.getSettings();
        this.versionNumber = settingsSource.getVersionNumber();
        facade.load(settings);
    }

    public PathMatcher getTarget() {
        return target;
    }

    public BackupInfo getDevice() {
        return device;
    }

    public FilterConfig getFacade() {
        return facade;
    }


    @Override
    public void execute(ProgressListener listener, CancelCheck cancelCheck) throws ExecutionException, AuthenticationException {
        try {
            listener.start();
            // Three steps in all: one before the cancel check and two after the save. Cancelling
            // is therefore checked only before anything is saved.
            listener.setTotal(3);
            listener.advance(1);

            cancelCheck.check();

            this.getFacade().save(this.getTarget());
            
            if(this.getDevice() != null){
                ((BackupInfoImpl) this.getDevice()).onSettingsSaved();
            }
            listener.advance(1);
            listener.advance(1);
            
        } catch (DeviceAccessException e) {
            throw listener.wrap(e);
        }catch (ConnectionException e) {
            throw listener.wrap(e);
        } catch (StorageException e) {
            throw listener.wrap(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // restore the interrupt flag
            throw listener.wrap(e);
        }
    }
}
