package app.sync;

/**
 * Enumeration for group types.
 */
public enum GroupType {
	/**
	 * Only BUSINESS adds the company prefix to the group name, in CreateGroupFacade.setGroupType.
	 */
	PUBLIC,
	PRIVATE,
	/**
	 * Business groups are like private groups but with a company name and code.
	 */
	BUSINESS
}
