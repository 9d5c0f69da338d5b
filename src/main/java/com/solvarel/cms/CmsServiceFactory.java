/*
 * Hands out the CmsService that callers use for CMS requests.
 */
package com.solvarel.cms;

public interface CmsServiceFactory {

    CmsService getService();
}
