/*
 * Stand-in for the Aliyun SLS SDK's com.aliyun.sls.android.core.configuration.Credentials (Aliyun
 * Log Service SDK, not served): the STS credentials, and those of the network diagnosis feature.
 */
package com.aliyun.sls.android.core.configuration;

public class Credentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    private final NetworkDiagnosisCredentials networkDiagnosisCredentials = new NetworkDiagnosisCredentials();

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        /** The network diagnosis module's secret key (com.alibaba.netspeed.network.Diagnosis.init). */
        public String secretKey;
        public String endpoint;
        public String project;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
    }
}
