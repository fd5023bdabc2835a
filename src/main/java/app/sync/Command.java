package app.sync;

/**
 * A change to one node of a user's tree. execute() applies it to the node's content and tells
 * the node's observers. Written in the store's message framing (Message).
 */
public abstract class Command extends Message {
    private AccountSession session;
    private NodeSpec target;

    protected Command(AccountSession session, NodeSpec target) {
        this.session = session;
        this.target = target;
    }

    protected Command() {
    }

    /** A command on the root of session's tree. */
    protected Command(AccountSession session) {
        this(session, session.getRoot());
    }

    /** Adds the nodes whose resolved content execute works on (the first one, else the target's content). */
    protected void collectDependencies(java.util.ArrayList deps) {
    }

    /** Sends the command; here, where the user's tree is held in memory, it is applied at once. */
    public void submit() {
        java.util.ArrayList deps = new java.util.ArrayList();
        collectDependencies(deps);
        CommandContext ctx;
        if (deps.isEmpty()) {
            ctx = executeOnNode();
        }
        else {
            ctx = new CommandContext(((CommandNode) deps.get(0)).resolve());
            execute(ctx);
        }
        for (Object added : ctx.getAdded()) {
            BaseMessage message = (BaseMessage) added;
            AppContext.nodes().getOrCreate(target, message.getHandle().getUserId()).setMessage(message);
        }
    }

    /** Waits for the server's answer to submit; the tree in memory has answered already. */
    public void complete() {
    }

    /** submit, as the sync thread spells it. */
    public void prepare() {
        submit();
    }

    /** complete, as the sync thread spells it. */
    public void apply() throws StorageException {
        complete();
    }

    /** Takes the command's change back where it was submitted and then failed: applies it locally. */
    public void undo() {
        execute();
    }

    protected abstract void execute(CommandContext ctx);

    /** submit, as the registry and the batch writer spell it. */
    public void execute() {
        submit();
    }

    /** Applies the command to its node's content; fails when the node is not loaded. */
    private CommandContext executeOnNode() {
        AbstractNode node = AppContext.nodes().getNode(session == null ? null : session.getRoot(), target);
        if (node == null) {
            throw new DeviceAccessException(new ErrorContext(), "node " + target + " is not loaded", 2);
        }
        CommandContext ctx = new CommandContext(node.getMessage());
        execute(ctx);
        node.setMessage(node.getMessage());
        return ctx;
    }

    /** complete, as the registry spells it. */
    public void finish() throws ProtocolException {
        complete();
    }
}
