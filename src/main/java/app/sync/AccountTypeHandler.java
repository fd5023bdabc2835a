package app.sync;

public class AccountTypeHandler implements NodeTypeHandler {

    public AbstractNode createNode(RequestContext req) {
        // Only type 40 is accepted, matching getTypes. Anything else throws UncheckedNodeException.
        if(req.getElementType() == 40){
            return new NasAccount(req);
        }else{
            throw new UncheckedNodeException();
        }
    }

    public byte[] getTypes() {
        return new byte[] { 40 };
    }

}
