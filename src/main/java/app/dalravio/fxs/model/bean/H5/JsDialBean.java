/*
 * Carries a single telephone string, exposed only through a getter.
 */
package app.dalravio.fxs.model.bean.H5;

public class JsDialBean {

	private String telephone;

	public String getTelephone() {
		return telephone;
	}
}
