/*
 * Manual entry point that builds three CMS clients from configuration URLs, assigns each an app
 * name, and prints the result of one navigation category lookup to standard output. The service
 * and center clients are configured but never queried, and the category client reads a different
 * properties file from the other two.
 */
package com.eltevel.cms.client;

import org.apache.log4j.Logger;

public class ClientTest {
    /**
     * Logger for this class
     */
    private static final Logger log = Logger.getLogger(ClientTest.class);

    public static void main(String[] args) {
        CmsServiceClient cmsServiceClient = new CmsServiceClient(
                "http://conftest.example/cmssrv/cms_client_mc.properties");
        CmsCenterClient cmsCenterClient = new CmsCenterClient(
                "http://conftest.example/cmssrv/cms_client_mc.properties");
        CmsCategoryClient cmsCategoryClient = new CmsCategoryClient(
                "http://conftest.example/cmssrv/cms_client_mc_v2.properties");

        cmsServiceClient.setApp("test");
        cmsCenterClient.setApp("cms");
        cmsCategoryClient.setApp("cms");
        System.out.println(cmsCategoryClient.getNavigateCategoryByItemId(14, 789));

    }
}
