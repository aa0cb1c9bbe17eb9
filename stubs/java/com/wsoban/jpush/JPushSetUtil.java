// Stand-in for the JPush setup module (plain: no push service here): keeps the alias set.
package com.wsoban.jpush;

public class JPushSetUtil {
    private static final JPushSetUtil INSTANCE = new JPushSetUtil();

    private String alias;

    public static JPushSetUtil getInstance() { return INSTANCE; }

    public void setAlias(String alias) { this.alias = alias; }
}
