/*
 * Carries a module id, the client's local version, a target version and a client type as mutable
 * strings. Both constructors set the client type to "1", and only setClientType changes it
 * afterwards.
 */
package com.ch.smp.ui.bean;

public class HotFix {
    private String modelId; //应用模块标识

    private String localVersion; //手机客户端版本号

    private String targetVersion; //子模块内部版本号

    private String clientType = "1"; //客户端类型
    /**
     * Private full constructor reached only through the public one, which passes "1". That
     * overwrites the field initializer with the same value.
     */
    private HotFix(String modelId, String localVersion, String targetVersion, String clientType) {
        this.modelId = modelId;
        this.localVersion = localVersion;
        this.targetVersion = targetVersion;
        this.clientType = clientType;
    }
    /**
     * The only public way to build an instance. Callers must supply the module id and both
     * versions up front.
     */
    public HotFix(String modelId, String localVersion, String targetVersion) {
        this(modelId, localVersion, targetVersion, "1");
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
