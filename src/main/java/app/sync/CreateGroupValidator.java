/*
 * Page model that is valid only while the facade's validate returns no error; null fields are
 * passed because only the result matters.
 */
package app.sync;

class CreateGroupValidator extends PageModel {
	final CreateGroupFacade facade;
	
	CreateGroupValidator(CreateGroupFacade facade,
			String buttonOK, String buttonCancel, String helpText) {
		super(buttonOK, buttonCancel, helpText);
		this.facade = facade;
	}
	
	@Override
	public boolean isValid() {
		final OperationResult result = facade.validate(null, null);
		return result == null;
	}
}
