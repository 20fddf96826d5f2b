/*
 * Models the update-check response: a string status code and message plus two payloads. The
 * UpdataInfo payload describes an APK release (name, checksum, version number, download path,
 * force flag, signature, site, close flag, title). The Injection payload holds URL, number and
 * open strings for a script and a stylesheet. SUCCESS_CODE and ERROR_CODE give the two code
 * strings to compare against getCode().
 */
package com.telvolio.webapp.modes;

public class UpdateMode{

	/**
	 * Compare with equals on getCode(); e.g. "200".equals(getCode()) marks success.
	 */
	public static String SUCCESS_CODE = "200";
	public static String ERROR_CODE = "0";

	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	private String code;
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	private UpdataInfo datas;
	/**
	 * Static nested class, so it can be created without an UpdateMode instance.
	 */
	public static class UpdataInfo {
		/**
		 * apk版本名称
		 */
		private String name;
		/**
		 * md5
		 */
		private String v_code;
		/**
		 * apk的对应版本号
		 */
		private String v_no;

		/**
		 * Download location of the APK.
		 */
		private String path;

		/**
		 * "1": the update must be installed.
		 */
		private String force;
		
		/**
		 * Signature string delivered with the release.
		 */
		private String sign;
		
		private String site;
		
		/**
		 * Not set by the full constructor, so it stays 0 unless setClose is called.
		 */
		private int close;
		
		private String title;

		/**
		 * Sets every field except close, which keeps its default of 0.
		 */
		public UpdataInfo(String name, String v_code, String v_no, String path, String force, String sign, String site, String title) {
			this.name = name;
			this.v_code = v_code;
			this.v_no = v_no;
			this.path = path;
			this.force = force;
			this.sign = sign;
			this.site = site;
			this.title = title;
		}

		public int getClose() {
			return close;
		}

		public void setClose(int close) {
			this.close = close;
		}

		public UpdataInfo() {
		}
		
		public String getForce() {
			return force;
		}

		public void setForce(String force) {
			this.force = force;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getV_code() {
			return v_code;
		}

		public void setV_code(String v_code) {
			this.v_code = v_code;
		}

		/**
		 * The version number is stored as text and parsed on each call: "23" returns 23L. A null,
		 * empty or non-numeric value throws NumberFormatException.
		 */
		public long getV_no() {
			return Long.parseLong(v_no);
		}

		public void setV_no(String v_no) {
			this.v_no = v_no;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
		
		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
		
		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}
		
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			// Prints only name, checksum, version number and path; the remaining fields are left
			// out.
			return "UpdataInfo{" +
					"name='" + name + '\'' +
					", v_code='" + v_code + '\'' +
					", v_no='" + v_no + '\'' +
					", path='" + path + '\'' +
					'}';
		}
	}

	public UpdataInfo getDatas() {
		return datas;
	}

	public void setDatas(UpdataInfo datas) {
		this.datas = datas;
	}

	/**
	 * Groups settings for one script and one stylesheet: a URL, a number and an open flag for
	 * each, all kept as strings.
	 */
	public static class Injection {

		private String jsurl;
		private String cssurl;
		private String jsno;
		private String cssno;
		private String jsopen;
		private String cssopen;

		public String getJsurl() {
			return jsurl;
		}

		public void setJsurl(String jsurl) {
			this.jsurl = jsurl;
		}

		public String getCssurl() {
			return cssurl;
		}

		public void setCssurl(String cssurl) {
			this.cssurl = cssurl;
		}

		public String getJsno() {
			return jsno;
		}

		public void setJsno(String jsno) {
			this.jsno = jsno;
		}

		public String getCssno() {
			return cssno;
		}

		public void setCssno(String cssno) {
			this.cssno = cssno;
		}

		public String getJsopen() {
			return jsopen;
		}

		public void setJsopen(String jsopen) {
			this.jsopen = jsopen;
		}

		public String getCssopen() {
			return cssopen;
		}

		public void setCssopen(String cssopen) {
			this.cssopen = cssopen;
		}
	}

	public Injection getInject() {
		return inject;
	}

	public void setInject(Injection inject) {
		this.inject = inject;
	}

	/**
	 * Declared after its accessors; it can be null when the response has no injection data.
	 */
	private Injection inject;

	@Override
	public String toString() {
		// Leaves out inject.
		return "UpdateMode{" +
				"msg='" + msg + '\'' +
				", code='" + code + '\'' +
				", datas=" + datas +
				'}';
	}
}
