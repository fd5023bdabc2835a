/*
 * Background task that redeems a code for a group, then applies the resulting quota changes. Any
 * failure is turned into a localized message stored on the owning facade. Whatever happens, the
 * facade is then marked done and its view is notified.
 */
package app.sync;

import java.io.IOException;

/**
 * Redeems a group code.
 */
class RedeemGroupCodeTask implements Runnable {
	final ManageGroupFacade owner;
	private final String groupCode;
	
	RedeemGroupCodeTask(final ManageGroupFacade owner, final String groupCode) {
		this.owner = owner;
		this.groupCode = groupCode;
	}
	
	/**
	 * Redeems the group code and applies the quota changes.
	 */
	public void run() {
		try {
			AppContext.getServices().getGroups().redeem(owner.group.getNodeSpec(), groupCode);
			owner.quotaHolder.applyChanges();
		} catch (final IOException e) {
			owner.errorMessage = Messages.getString("Error.buying.redeem.groupCode", groupCode); //$NON-NLS-1$
		} catch (final BasePackException e) {
			owner.errorMessage = Messages.getString("ManageGroupFacade.basePackError"); //$NON-NLS-1$
		} catch (final AlreadyRedeemedException e) {
			owner.errorMessage = Messages.getString("ManageGroupFacade.alreadyRedeemed", groupCode); //$NON-NLS-1$
		} catch (final InvalidCodeException e) {
			owner.errorMessage = Messages.getString("ManageGroupFacade.invalidCode", groupCode); //$NON-NLS-1$
		} catch (final InterruptedException e) {
			// The interrupt flag is restored and no message is set, so errorMessage stays as
			// redeemCode left it (null).
			Thread.currentThread().interrupt();
		} catch (final RedeemException e) {
			owner.errorMessage = Messages.getString("Error.buying.redeem.groupCode", groupCode); //$NON-NLS-1$
		} finally {
			// The finally block runs after any message is written, so a reader who sees DONE
			// through the volatile state also sees that message.
			owner.state = TaskState.DONE;
			owner.owner.onComplete();
		}
	}
}
