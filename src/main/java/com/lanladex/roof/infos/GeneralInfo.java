/*
 * Plain data holder for six descriptive values of a device: four strings, a ProductType and an OS.
 * It is the return type of the infos interface's get_infos, whose native side produces it. Every
 * field can be read or replaced through its getter and setter with no checks, so null is accepted
 * everywhere.
 */
package com.lanladex.roof.infos;

public class GeneralInfo {
	private String version;
	private String product;
	private String friendly_name;
	private ProductType product_type;
	private OS operating_system;
	private String registration_id;
	/**
	 * Leaves every field null until the setters fill it; the six-argument constructor assigns all
	 * fields in one step instead.
	 */
	public GeneralInfo() {}
	public GeneralInfo(String version, String product, String friendly_name,
			ProductType product_type, OS operating_system, String registration_id) {
		this.version = version;
		this.product = product;
		this.friendly_name = friendly_name;
		this.product_type = product_type;
		this.operating_system = operating_system;
		this.registration_id = registration_id;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getFriendly_name() {
		return friendly_name;
	}
	public void setFriendly_name(String friendly_name) {
		this.friendly_name = friendly_name;
	}
	public ProductType getProduct_type() {
		return product_type;
	}
	public void setProduct_type(ProductType product_type) {
		this.product_type = product_type;
	}
	public OS getOperating_system() {
		return operating_system;
	}
	public void setOperating_system(OS operating_system) {
		this.operating_system = operating_system;
	}
	public String getRegistration_id() {
		return registration_id;
	}
	public void setRegistration_id(String registration_id) {
		this.registration_id = registration_id;
	}
	
}
