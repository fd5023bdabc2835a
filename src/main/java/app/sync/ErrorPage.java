/*
 * Dialog context describing an error through a title, message, header, description and code. It
 * creates no dialog of its own, and its page model uses only the header and description.
 */
package app.sync;

public class ErrorPage extends DialogContext{

    private final String description;
    private final String title;
    private final String header;
    private final int code;
    private final String message;

    public ErrorPage(String title, String message, String header, String description, int code){
        this.title = title;
        this.message = message;
        this.header = header;
        this.description = description;
        this.code = code;
    }

    @Override
    public String getTitle(){
        return this.title;
    }

    public int getCode(){
        return this.code;
    }

    public String getMessage(){
        return this.message;
    }


    @Override
    public WizardDialog createDialog() {
        // Returns null, so callers get no dialog from this context.
        return null;
    }

    @Override
    public PageModel createPageModel() {
        return new PageModel(header, description, null);
    }
}
