package com.yy.core.consts;

/** An error reported by a core: the area it comes from and a code. */
public class CoreError {
    public enum Domain {
        Channel, Auth
    }

    /**
     * Both fields are final, so an error cannot change once built.
     */
    public final Domain domain;
    public final int code;

    public CoreError(Domain domain, int code) {
        this.domain = domain;
        this.code = code;
    }

    @Override
    public String toString() {
        return "CoreError{" + domain + ", " + code + "}";
    }
}
