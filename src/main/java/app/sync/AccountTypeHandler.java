package app.sync;

public class AccountTypeHandler implements NodeTypeHandler {

    public AbstractNode createNode(RequestContext req) {
        // Only type 40 is accepted, matching getTypes. Anything else throws Event2.
        if(req.getElementType() == 40){
            return new NasAccount(req);
        }else{
            throw new Event2();
        }
    }

    public byte[] getTypes() {
        return new byte[] { 40 };
    }

}
