// Stand-in for the U8SDK channel SDK: the answer of a real-name query or registration.
package com.u8.sdk.verify;

public class URealNameInfo {

    private final boolean realname;
    private final int age;
    private final boolean typeQuery;

    public URealNameInfo(boolean realname, int age, boolean typeQuery) {
        this.realname = realname;
        this.age = age;
        this.typeQuery = typeQuery;
    }

    public boolean isRealname() { return realname; }

    public int getAge() { return age; }

    public boolean isTypeQuery() { return typeQuery; }
}
