package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group context facade
 */
public class ManageGroupFacade implements GroupModel {
	final GroupView owner;
	final GroupRecord group;
	final QuotaHolder quotaHolder;

	/**
	 * These fields are volatile because RedeemGroupCodeTask writes them on a scheduler thread
	 * while the view reads them.
	 */
	volatile TaskState state;
	volatile String errorMessage;

	/**
	 * Top-level members (permissions on root folder)
	 */
	private ManageNode rootNode;

	/**
	 * Guards children, excludedNodes and subnodeMap. rootNode is used without it.
	 */
	private final Object lock = new Object();

	/**
	 * Child members (permission on sub-folders)
	 */
	private final List children = new ArrayList();
	
	/**
	 * Members without permissions
	 */
	private final List excludedNodes = new ArrayList();
	
	/**
	 * Subnodes (depth=1)
	 */
	private final Map subnodeMap = new HashMap();

	/**
	 * Creates new group context
	 * @param owner owning view
	 * @param group group record
	 */
	public ManageGroupFacade(final GroupView owner, final GroupRecord group) {
		this.owner = owner;
		this.group = group;
		this.quotaHolder = group.getQuotaHolder();
		this.state = TaskState.NONE;
		
		// The root node is built here, but members are loaded only by initialize().
		this.rootNode = new ManageNode(this, getRootFolder());
	}
	
	/**
	 * Loads group members into cache.
	 */
	public void initialize() {
		group.setDepth(0);
		group.getTree().setDepth(0);
		rootNode.initialize();
	}
	
	/**
	 * Returns all cached members.
	 * 
	 * @return collection of members
	 */
	public Collection getMemberList() {
		return rootNode.getMemberList();
	}
	
	public Collection getRawItems() {
		return group.getTree().getAllNodes();
	}

	/**
	 * Refreshes all member nodes.
	 * 
	 * @param session listing session
	 */
	public void refresh(final ListingSession session) {
		synchronized (lock) {
			// Outlined nodes are only cleared, while children and subnodes are refreshed. The root
			// node is refreshed after the lock is released.
			for (final Iterator it = excludedNodes.iterator(); it.hasNext();) {
				((ManageNode) it.next()).clear();
			}
			for (final Iterator it = children.iterator(); it.hasNext();) {
				((ManageNode) it.next()).refresh(session);
			}
			for (final Iterator it = subnodeMap.values().iterator(); it.hasNext();) {
				((ManageNode) it.next()).refresh(session);
			}
		}
		rootNode.refresh(session);
	}
	
	public ManageNode getRootNode() {
		return rootNode;
	}
	
	public FolderNode getRootFolder() {
		return group.getTree().getRootFolder();
	}

	private Quota getQuotaObject() {
		// Any other quota type is replaced by a fresh GroupQuota(false), so the cast in
		// getGroupQuota always succeeds.
		if (quotaHolder.getQuotaObject() instanceof GroupQuota) {
			return quotaHolder.getQuotaObject();
		}
		return new GroupQuota(false); // fallback
	}

	/**
	 * Returns group quota object.
	 * 
	 * @return group quota
	 */
	public GroupQuota getGroupQuota() {
		final Quota quota = getQuotaObject();
		assert quota instanceof GroupQuota : "quota object is not of type GroupQuota: " + quota.getClass(); //$NON-NLS-1$
		return (GroupQuota) quota;
	}

	public String getMembersText() {
		final GroupQuota quota = getGroupQuota();
		// If the display name cannot be read, a message with only the member count is used.
		try {
			return Messages.getString("ManageGroupFacade.members", //$NON-NLS-1$
					group.getDisplayName(), Integer.valueOf(quota.getMemberCount()));
		} catch (final DeviceAccessException e) {
			return Messages.getString("ManageGroupFacade.members.fallback", Integer.valueOf(quota.getMemberCount())); //$NON-NLS-1$
		}
	}

	public ArrayList getMemberRoles() {
		return getQuotaObject().getRoleList();
	}

	public void redeemCode(final String groupCode) {
		// State and error are reset before scheduling, so a reader never sees the previous run's
		// DONE or message while the new task runs.
		this.state = TaskState.RUNNING;
		this.errorMessage = null;
		AppEnv.scheduler.execute(new RedeemGroupCodeTask(this, groupCode));
	}
	
	public void refreshView() {
		owner.refreshView();
	}

	/**
	 * Returns the group identifier, as supplied at construction time.
	 * 
	 * @return group identifier
	 */
	public NodeSpec getGroupId() {
		return group.getNodeSpec();
	}

	/**
	 * Returns the group owner's spec.
	 * 
	 * @return group owner spec
	 */
	public NodeSpec getOwnerId() {
		return group.getOwnerSpec();
	}

	/**
	 * Returns the group record, as supplied at construction time.
	 * 
	 * @return group record
	 */
	public GroupRecord getGroupContext() {
		return group;
	}
	
	/**
	 * Returns the state of the redeem task.
	 * 
	 * @return task state
	 */
	public TaskState getStatus() {
		return state;
	}
	
	/**
	 * Returns redeem code error message.
	 * 
	 * @return message or null in case of no error
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/**
	 * Returns the complete member list.
	 * 
	 * @return list of all nodes (outlined and non-outlined)
	 */
	public List getAllMembers() {
		final List list = new ArrayList();
		// Root nodes are collected with true and outlined nodes with false, so the list mixes both
		// kinds.
		list.addAll(rootNode.collectNodes(true));
		synchronized (lock) {
			for (final Iterator it = excludedNodes.iterator(); it.hasNext();) {
				list.addAll(((ManageNode) it.next()).collectNodes(false));
			}
		}
		return list;
	}
	
	/**
	 * Adds a non-outlined member node.
	 * 
	 * @param node a group member
	 */
	public void addMemberNode(final ManageNode node) {
		synchronized (lock) {
			children.add(node);
		}
	}
	
	/**
	 * Adds an outlined member node.
	 * 
	 * @param node a group member without permissions
	 */
	public void addOutlineNode(final ManageNode node) {
		synchronized (lock) {
			excludedNodes.add(node);
		}
	}

	/**
	 * Loads subnodes from group root node (depth=1).
	 */
	public void refreshSubnodes() {
		synchronized (lock) {
			for (final Iterator it = getRawItems().iterator(); it.hasNext();) {
				final FolderNode folder = (FolderNode) it.next();
				folder.setDepth(0);
				// check for duplicates
				if (!subnodeMap.containsKey(folder)) {
					final ManageNode node = new ManageNode(this, folder);
					node.initialize();
					subnodeMap.put(folder, node);
				}
			}
		}
	}
	
	/**
	 * Returns all cached subnodes.
	 * 
	 * @return collection of subnodes (depth=1)
	 */
	public Collection getAllNodes() {
		// The result is a copy taken under the lock, so callers can iterate it without locking.
		// Being a set, a node found in both sources appears once, and outlined nodes are removed
		// even if also listed elsewhere.
		final Set set = new HashSet();
		synchronized (lock) {
			set.addAll(subnodeMap.values());
			set.addAll(children);
			// exclude outlined members
			set.removeAll(excludedNodes);
		}
		return set;
	}

	public GroupQuota getUsage() {
		return getGroupQuota();
	}

	public String getSummary() {
		return Messages.getString("StatusBar.GroupStorage.Usage", EmailUtils.formatSize(getUsage().getUsedSpace()),
				EmailUtils.formatSize(getUsage().getTotalSpace()));
	}

	public ArrayList getEntries() {
		return getGroupQuota().getEntries();
	}

	public String getError() {
		return errorMessage;
	}

	public void redeem(final String code) {
		redeemCode(code);
	}

	public StorageModel getStorageModel() {
		return new StorageModel(this);
	}
}
