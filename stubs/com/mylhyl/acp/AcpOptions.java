// A small stand-in written for this project: replaces the Acp permission library's
// com.mylhyl.acp.AcpOptions, the permissions of one request.
package com.mylhyl.acp;

public class AcpOptions {

    final String[] permissions;

    private AcpOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public static class Builder {

        private String[] permissions;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(permissions);
        }
    }
}
