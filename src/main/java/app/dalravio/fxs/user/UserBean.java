/*
 * In-memory user record holding name, password and login time, plus a login flag that starts false
 * and is toggled by login() and logout().
 */
package app.dalravio.fxs.user;

public class UserBean {
    private String userName;
    /**
     * transient excludes the password from Java serialization and from Gson's default output.
     */
    private transient String password;
    /**
     * Stored as an opaque string; no format is applied here.
     */
    private String loginTime;
    private boolean login;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void login() {
        login = true;
    }

    public void logout() {
        login = false;
    }

    public boolean isLogin() {
        return login;
    }
}
