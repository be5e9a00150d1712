/*
 * Serializable bean that pairs an environment code with a map from service key to host address;
 * both fields start null and have plain accessors.
 */
package com.rs.dhb.tools.okhttp.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * 域名配置：服务环境与各服务 Key（DomainKeys）对应的地址
 */
public class DomainModel implements Serializable {

    private String envCode;

    private Map<String, String> hosts;

    public String getEnvCode() {
        return envCode;
    }

    public void setEnvCode(String envCode) {
        this.envCode = envCode;
    }

    public Map<String, String> getHosts() {
        return hosts;
    }

    public void setHosts(Map<String, String> hosts) {
        this.hosts = hosts;
    }
}
