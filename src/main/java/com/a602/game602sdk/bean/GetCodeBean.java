package com.a602.game602sdk.bean;

/**
 * Reply of GET_CODE_URL (SMS code sent): {"errno":"0","msg":"..."}.
 */
public class GetCodeBean extends BaseBean {
}
