/*
 * Holds the state of the device discovery wizard: the chosen device, the discovered devices,
 * password, user name and network interfaces. Pages read and write this state through the wizard
 * they are built with. The wizard builds page objects on request and keeps single instances of the
 * start, discovery and connection test pages. Navigation goes to DiscoveryWizardController. The
 * current page supplies the title and finish code, and errors go to the ConfigPageListener set by
 * setDeviceFlow.
 */
package app.sync;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The device discovery wizard model. Without a device it starts at the start
 * page and treats the device as new; with a device it starts with the
 * connection test. Pages tell the controller which page to go to next.
 *
 */
public class DeviceDiscoveryWizard extends DialogModel {

    /**
     * Public and not final, so other code can change this value, which is 6 by default.
     */
    public static int minPasswordLength = 6;

    private static final Logger log = LoggerFactory
            .getLogger(DeviceDiscoveryWizard.class);

    /** the device */
    private NasDevice device;

    private StartPage startPage;

    private DiscoveryPage discoveryPage;

    private ConnectionTestPage connectionTestPage;

    private List discoveredDevices;

    private String password;

    /** Whether this is a new device */
    private final boolean newDevice;

    private String userName;
    
    private String customLabel;
    
    private List networkInterfaces;

    
    /**
     * ClientConnectionHelpPage clears this when it opens the device's web interface.
     */
    private boolean finished = false;

    private ConfigPageListener deviceFlow;

    /** The claim token of Add device... that the account of the account page adds a device with; null in a set-up. */
    private String token;

    public boolean isNewDevice() {
        return newDevice;
    }

    public DeviceDiscoveryWizard(NasDevice device) {
        super(null);
        // A null device starts at the start page and marks the device as new.
        if (device == null) {
            addContext(getStartPage());
            this.newDevice = true;
        } else {
            this.device = device;
            // ConnectionTestPage's constructor calls initialize, which reads isNewDevice before
            // newDevice is assigned below. It therefore sees false and uses a start delay of 0,
            // which matches this branch.
            addContext(getConnectionTestPage());
            this.newDevice = false;
        }
    }

    /** The wizard of Add device... with a claim token while no one is logged in: the account page, then the claim. */
    public DeviceDiscoveryWizard(String token) {
        // Delegates with no device, so this wizard also starts at the start page with newDevice
        // true. The token is stored afterwards.
        this((NasDevice) null);
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    protected WizardDialog createHeaderDialog() {
        return new DiscoveryDialog(this, Messages
                .getString("DeviceDiscovery.wizardHeaderTitle"),
                new ImageLoader("roof/lanladex_logo.png"));

    }
    
    public WizardPage getCurrentPage(){
        // Must call super.getCurrentContext(), because getCurrentContext is overridden to return
        // this method and calling it here would recurse without end.
        return  (WizardPage)super.getCurrentContext();
    }
    
    @Override
    public PageModel createController() {
        return new DiscoveryWizardController(this);
    }

    /**
     * The start page is built once. Later calls re-run its initialize and return the same
     * instance, as the discovery and connection test getters also do.
     */
    public StartPage getStartPage() {
        if (startPage == null) {
            startPage = new StartPage(this);
        } else {
            startPage.initialize();
        }
        return startPage;
    }

    /**
     * Unlike the start, discovery and connection test pages, this getter and the other page
     * getters create a new page on each call, so page fields start afresh.
     */
    public NoDeviceWizardPage getSetupPage() {
        return new NoDeviceWizardPage(this);
    }

    public CreateAccountPage getFinalPage() {
        return new CreateAccountPage(this);
    }


    public DiscoveryPage getDiscoveryPage() {
        if (discoveryPage == null) {
            discoveryPage = new DiscoveryPage(this);
        } else {
            discoveryPage.initialize();
        }
        return discoveryPage;
    }

    public ConnectionTestPage getConnectionTestPage() {
        if (connectionTestPage == null) {
            connectionTestPage = new ConnectionTestPage(this);
        } else {
            connectionTestPage.initialize();
        }
        return connectionTestPage;
    }

    public RegisterDevicePage getSummaryPage() {
        return new RegisterDevicePage(this);
    }

    public DeviceDiscoveryFinishPage getDeviceNamePage() {
        return new DeviceDiscoveryFinishPage(this);
    }

    public WrongSubnetPage getWrongSubnetPage() {
        return new WrongSubnetPage(this);
    }

    public DeviceConnectionHelpPage getDeviceHelpPage() {
        return new DeviceConnectionHelpPage(this);
    }

    public ClientConnectionHelpPage getClientHelpPage() {
        return new ClientConnectionHelpPage(this);
    }

    public ChooseDevicePage getChooserPage() {
        return new ChooseDevicePage(this);
    }

    public ConfirmPage getConfirmPage() {
        return new ConfirmPage(this);
    }

    @Override
    public String getTitle() {
        return getCurrentPage().getTitle();
    }

    /**
     * Falls back to the device's own label when no custom label is set, so a device is required in
     * that case.
     */
    public String getLabel() {
        if(customLabel == null){
            return device.getLabel();
        }else{
            return customLabel;
        }
    }

    /**
     * Empty. DiscoveryWizardController.cancel calls it when a page's back code is -1.
     */
    protected void onReset() {
    }

    protected int getFinishCode() {
        return getCurrentPage().getFinishCode();
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List getDevices() {
        return discoveredDevices;
    }

    public void setDevice(NasDevice device) {
        this.device = device;
    }

    public void setDiscoveredDevices(List devices) {
        this.discoveredDevices = devices;

    }

    public NasDevice getDevice() {
        return device;
    }

    public boolean isOnline() {
        // ONLINE and SERVER_ONLY count as online. Every other state, including null, gives false.
        ConnectionState state = AppContext.getInstance().getConnectionState();
        boolean onlineMode;
        if (state == ConnectionState.ONLINE || state == ConnectionState.SERVER_ONLY) {
            onlineMode = true;
        } else {
            onlineMode = false;
        }
        return onlineMode;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * @param finished the finished to set
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * @param deviceFlow the deviceFlow to set
     */
    public void setDeviceFlow(ConfigPageListener deviceFlow) {
        this.deviceFlow = deviceFlow;
    }

    /**
     * deviceFlow is null until setDeviceFlow is called, so setDeviceFlow must come first.
     */
    public void reportError(ApplicationException e) {
        deviceFlow.onError(e);
    }

    public List getNetworkInterfaces() {
        return this.networkInterfaces;
    }

    public void setNetworkInterfaces(List networkInterfaces) {
        this.networkInterfaces = networkInterfaces;
    }

    @Override
    public PageContext getCurrentContext() {
       return getCurrentPage();
    }


}
