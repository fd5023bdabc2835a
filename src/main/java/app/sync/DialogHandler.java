/*
 * Implements DialogCallbacks by sending text and errors to a MessageSink. Most panel, confirm and
 * control methods throw StubException, and getDisplay and showPanelZ throw StubError. The
 * remaining callbacks do nothing, or return null, false, 0 or a new empty list. Only showText,
 * showNoticeText and the two showError overloads reach the sink given at construction. An
 * ActionRegistry is built with each handler and handed out by getActionRegistry.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogHandler implements DialogCallbacks {

	/**
	 * Sole output of this handler. showText posts one joined string, while
	 * showError(ApplicationException) calls show with the title and message as two arguments.
	 */
	private final MessageSink messageSink;

	/**
	 * Built once per handler, so every getActionRegistry call on the same handler returns this
	 * same registry.
	 */
	private final ActionRegistry actions = new ActionRegistry();

	public DialogHandler(MessageSink messageSink) {
		// The sink is stored without a null check, so a null sink only fails, with a
		// NullPointerException, on the first showText or showError call.
		this.messageSink = messageSink;
	}

	public void showMainShell(Shell shell) {
		throw new StubException();
	}

	public ViewFrame createContext(Shell owner) {
		// Callers get no frame from this handler and must cope with null.
		return null;
	}

	public int askPassword(Shell shell, NasDevice device) {
		// No prompt is shown, so every device gets the result 0.
		return 0;
	}

	public void showClaimDialog(Shell shell, NasDevice device) {}

	public void notifyInstalled() {}

	public ListModel createModel() {
		throw new StubException();
	}

	public void showList(Shell owner, List items) {
		throw new StubException();
	}

	public void runWithPanelLh(Shell owner, PathMatcher matcher, Runnable action) {
		throw new StubException();
	}

	public void show(Shell owner, PathMatcher matcher, Runnable action) {
		// Delegates unchanged, so it throws the same StubException as runWithPanelLh.
		runWithPanelLh(owner, matcher, action);
	}

	public boolean inputFields(Control refControl, String title, String label, String defaultValue, String hint, int fieldCount) {
		throw new StubException();
	}

	public void showPanelLv(Shell shell, PanelSpecLv spec) {
		throw new StubException();
	}

	public void showPanelLp(Shell shell, PathMatch match, PanelOptions opts, boolean skipMask) {
		throw new StubException();
	}

	public void showPanelMw(Shell shell, PanelSpecMw spec, ViewFrame frame) {
		throw new StubException();
	}

	public void showBatch(List entries, Shell shell, ViewFrame frame, String label, long totalSize, boolean local) {
		throw new StubException();
	}

	public void showPanelAbd(Shell shell, PanelSpecAbd spec) {
		throw new StubException();
	}

	public void showPanelU(Shell owner, PanelSpecU spec) {
		throw new StubException();
	}

	public void showPanelAae(Shell shell, PanelSpecAae spec) {
		throw new StubException();
	}

	public boolean confirmAdF(Shell shell, ConfirmSpecF spec) {
		throw new StubException();
	}

	public void showPanelE(Shell shell, PanelSpecE spec) {
		throw new StubException();
	}

	public void showPanelII(Shell shell, PanelSpecI spec) {
		throw new StubException();
	}

	public void showPanelH(Shell shell, PanelSpecH spec) {
		throw new StubException();
	}

	public void showPanelJ(Shell shell, PanelSpecJ spec) {
		throw new StubException();
	}

	public void showPanelA(Shell owner, PanelSpecGh spec) {
		throw new StubException();
	}

	public void showPanelS2(Shell shell, PanelSpecS2 spec) {
		throw new StubException();
	}

	public void showPanelQ(Shell shell, PanelSpecQ spec) {
		throw new StubException();
	}

	public void showPanelOs(Shell shell, PanelSpecOs spec) {
		throw new StubException();
	}

	public void onPanelAeu(Shell shell, ColorPalette colors) {}

	public void showPanelR(Shell shell, CreateGroupFacade facade) {
		throw new StubException();
	}

	public void showSyncSettings(Shell shell, SyncSettingsPage page) {
		throw new StubException();
	}

	public void showPanelA(Shell owner, PanelSpecS spec) {
		throw new StubException();
	}

	public void showPanelC(final Shell owner, final PanelSpecC spec) {
		throw new StubException();
	}

	public void showPanelD(final Shell owner, final PanelSpecD spec) {
		throw new StubException();
	}

	public void showPanelF(Shell shell, PanelSpecF spec) {
		throw new StubException();
	}

	public void showPanelL(Shell shell, PanelSpecL spec) {
		throw new StubException();
	}

	public boolean confirm(Shell shell, String title, String text) {
		throw new StubException();
	}

	/**
	 * A null title makes showText post the text alone, with no prefix.
	 */
	public void showNoticeText(Control refControl, String text) {
		// refControl is not used, so showNoticeText(anyControl, "Saved") posts just "Saved".
		showText(null, null, text);
	}

	public void showText(Shell shell, String title, String text) {
		// Only null skips the prefix: title "Sync" with text "done" gives "Sync: done", but an
		// empty title gives ": done", and a null text after a title is appended as "null".
		String msg = title == null ? text : new StringBuilder(title).append(": ").append(text).toString();
		// The shell argument plays no part; each call posts exactly one string to the sink.
		messageSink.post(msg);
	}

	public void showPanelV(Shell shell, CacheOwner owner) {
		throw new StubException();
	}

	public void showPanelX(Shell shell, PanelSpecX spec) {
		throw new StubException();
	}

	public void showDeviceSettings(Shell shell, ConfigureDeviceDialog widget) {
		throw new StubException();
	}

	public void onControlEvent(Control control, TaskMonitor task) {}

	public String inputText(Control refControl, String title, String label, String initialValue) {
		// Returns null without prompting, so callers see the same result as a cancelled input.
		return null;
	}

	public Boolean[] readFlags(Control refControl, String label, boolean context) {
		throw new StubException();
	}

	public void showPanelVi(Shell shell, CacheOwner parentOwner, PanelItem item) {
		throw new StubException();
	}

	public void showPanelI(Shell owner, PanelItem item) {
		throw new StubException();
	}

	public void showPanelVv(Shell shell, PanelSpecV spec) {
		throw new StubException();
	}

	public void showPanelBList(Shell shell, PanelListB listPanel, List data) {
		throw new StubException();
	}

	public void showPanelBi(Shell shell, PanelItem item) {
		throw new StubException();
	}

	public String inputChoice(Control refControl, PasswordInput adapter) {
		return null;
	}

	public void showPanelAat(Shell shell, PanelSpecAat spec) {
		throw new StubException();
	}

	public void reset() {}

	public void applyFilters(FilterRule[] filters) {
		throw new StubException();
	}

	public void applyOption(Control refControl, OptionSpec option, boolean flag) {}

	public void hidePanel(Shell shell) {
		throw new StubException();
	}

	public boolean confirmAas(Shell shell, ConfirmSpecAas spec) {
		// Always declines without asking.
		return false;
	}

	/**
	 * Passes the title and message to the sink separately, unlike showText, which joins them.
	 * The bundle must not be null.
	 */
	public void showError(ApplicationException bundle) {
		// A null bundle throws NullPointerException here, before the sink is reached.
		messageSink.show(bundle.getTitle(), bundle.getMessage());
	}

	public void attachState(ViewFrame frame, ErrorModel model, ArrayList colors) {}

	public ViewFrame getContext() {
		return null;
	}

	public ArrayList getWorkbenches() {
		// A fresh list per call, so changes a caller makes to it are not seen by later callers.
		return new ArrayList<>();
	}

	public void onOpen() {}

	public void onClose() {
		throw new StubException();
	}

	public void onSelect(SelectionEvent selection) {}

	public void onResult(ApplicationException ex) {}

	public void onFocus(Control refControl) {}

	public void onRefresh() {}

	public void onEvent(TaskEvent event) {}

	public void onUpdate(UpdateInfo update) {}

	public void onChange(ChangeEvent event) {}

	public void showControlI(Control parent, ControlSpecI spec) {
		throw new StubException();
	}

	public void showControlV(Control parent, ControlSpecV spec) {
		throw new StubException();
	}

	public void showControlZ(Control parent, ControlSpecZ spec) {
		throw new StubException();
	}

	public void layoutControl(Control target, boolean maximized, Alignment align, LayoutData extra) {
		throw new StubException();
	}

	public ChildControl createChild(Control parent, ChildSpec spec) {
		throw new StubException();
	}

	public ControlHandle createControl(ViewFrame frame) {
		throw new StubException();
	}

	public void runWithPanelKw(Shell owner, PanelSpecKw spec, Runnable action) {
		throw new StubException();
	}

	public void showNamedPanel(Shell shell, String name, PanelCallback callback) {
		throw new StubException();
	}

	public void onPanelRd(Shell shell, PanelCallback callback) {}

	public void showPanelHd(Shell shell, ChildEntry entry, ViewFrame parent) {
		throw new StubException();
	}

	public Display getDisplay() {
		// Throws StubError rather than the StubException most methods here use.
		throw new StubError();
	}

	public boolean confirmAfJ(Shell shell, ConfirmSpecJ spec) {
		throw new StubException();
	}

	/**
	 * Same as showText, with primary as the title and secondary as the text.
	 */
	public void showError(Shell shell, String primary, String secondary) {
		// showError(shell, "Upload failed", "disk full") posts "Upload failed: disk full"; a null
		// primary posts the secondary alone.
		showText(shell, primary, secondary);
	}

	public void showPanelZ(Shell shell, PanelSpecZ spec) {
		throw new StubError();
	}

    public FrameBinding toFrame(ViewFrame rootFrame) {
        // The ControlHandle from createControl is returned as the binding, so this throws the same
        // StubException that createControl does.
        return createControl(rootFrame);
    }

	public ActionRegistry getActionRegistry() {
		return actions;
	}
}
