package jp.co.brisarex.android.libs;

/**
 * One row of the COMMONPackageInfo* string arrays: the app that opens URLs containing urlContains.
 */
public class COMMONPackageInfo {
	/**
	 * Fields start as "", so getters give "" rather than null until a setter stores another value.
	 */
	private String pkgName = "";
	private String urlContains = "";
	private String clsName = "";

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getUrlContains() {
		return urlContains;
	}

	public void setUrlContains(String urlContains) {
		this.urlContains = urlContains;
	}

	public String getClsName() {
		return clsName;
	}

	public void setClsName(String clsName) {
		this.clsName = clsName;
	}
}
