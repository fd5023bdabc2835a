package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The group service of the account server (AppContext.getGroupService(), getRegistry(),
 * getNodeLocator(), getServices().getGroups()): creates groups for the logged-in user, lists and
 * finds them, and redeems storage codes, over the group server.
 */
public class GroupService {
    static final byte GROUP = 20;

    static String login() throws DeviceAccessException {
        return UserContext.getCurrentUser().getNameString();
    }

    /**
     * Creates a public or private group; returns its spec. The flag is, for a public group, whether
     * new members need confirmation; for a private one, whether anyone with the secret link can
     * join (so no confirmation). everybody is the group's option: anyone can join a public group,
     * only approved members a private one.
     */
    public NodeSpec createGroup(GroupResource[] resources, String name, boolean isPublic, boolean flag,
            boolean everybody, LinkPassword password)
            throws InterruptedException, ApplicationException, SaveException, IllegalNameException, NameTakenException {
        return create(name, null, null, isPublic, isPublic == flag, everybody, password);
    }

    /** Creates a business group of company with its starter code; returns its spec. */
    public NodeSpec createGroup(GroupResource[] resources, String name, CompanyId company, BusinessCode code,
            boolean everybody, LinkPassword password) throws InterruptedException, ApplicationException,
            SaveException, IllegalNameException, NameTakenException, CompanyTakenException, CompanyMismatchException {
        for (GroupServer.Group group : GroupServer.get().all()) {
            if (company.equals(toCompany(group.company)) && !group.owner.equals(user())) {
                throw new CompanyTakenException(company.toString());
            }
            if (group.company != null && code.toString().equals(group.purchases.get(0).code)
                    && !company.equals(toCompany(group.company))) {
                throw new CompanyMismatchException(group.company, company.toString());
            }
        }
        return create(name, company.toString(), code.toString(), false, true, everybody, password);
    }

    private NodeSpec create(String name, String company, String code, boolean isPublic, boolean limited, boolean everybody,
            LinkPassword password)
            throws ApplicationException, IllegalNameException, NameTakenException {
        try {
            new GroupName(name, isPublic);
        } catch (FilterException e) {
            throw new IllegalNameException(name);
        }
        GroupServer.Group group = GroupServer.get().create(user(), name, company, code, isPublic, limited,
                isPublic && everybody, !isPublic && everybody, password == null ? null : password.getPassword());
        if (group == null) {
            throw new NameTakenException(name);
        }
        UserContext.getSessionRegistry().getGroups().add(spec(group));
        return spec(group);
    }

    private static String user() throws ApplicationException {
        try {
            return login();
        } catch (DeviceAccessException e) {
            throw new ApplicationException(e);
        }
    }

    private static CompanyId toCompany(String name) {
        try {
            return name == null ? null : new CompanyId(name);
        } catch (FilterException e) {
            return null;
        }
    }

    static NodeSpec spec(GroupServer.Group group) {
        return new NodeSpec(GROUP, group.id, 0);
    }

    /** The specs of the user's groups. */
    public Collection<NodeSpec> getNodeSpecs() throws DeviceAccessException {
        List<NodeSpec> specs = new ArrayList<NodeSpec>();
        for (GroupServer.Group group : GroupServer.get().groupsOf(login())) {
            specs.add(spec(group));
        }
        return specs;
    }

    /** The group of spec. */
    public GroupNode locate(NodeSpec spec) throws LocateException {
        if (spec.getElementType() != GROUP || GroupServer.get().find(spec.getId()) == null) {
            throw new LocateException("no group " + spec);
        }
        return new GroupNode(spec);
    }

    /** Redeems a storage code for the group; a refused code is an invalid code. */
    public void redeem(NodeSpec group, String code) throws IOException, InterruptedException, RedeemException {
        if (!GroupServer.get().redeem(group.getId(), RedeemCode.normalize(code))) {
            throw new InvalidCodeException(code);
        }
    }
}
