/*
 * Redirects the response to the center login path. The shared CmsCenterClient is built from
 * confUrl and app only on the first call and reused afterwards.
 */
package com.eltevel.cms.client.center;

import com.eltevel.cms.client.CmsCenterClient;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class IndexAction
{
	private static CmsCenterClient indexActionCmsCenterClient;

	public void toCenter(HttpServletResponse response) throws IOException
	{
		String confUrl = CmsCenterConfig.getInstance().getString("confUrl");
		String app = CmsCenterConfig.getInstance().getString("app");
		// The class lock ensures that concurrent first calls create just one client. Configuration
		// is still read on every call.
		synchronized(IndexAction.class){
			if(indexActionCmsCenterClient==null){
				indexActionCmsCenterClient = new CmsCenterClient(confUrl);
				indexActionCmsCenterClient.setApp(app);
			}
		}
		response.sendRedirect(indexActionCmsCenterClient.getCenterLoginPath());
	}
}
