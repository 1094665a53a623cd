/* Stand-in for xUtils 2's RequestParams (no registry serves xUtils 2): holds the request's body. */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

/**
 * Only a raw body entity, without xUtils methods like addBodyParameter.
 */
public class RequestParams {
	private HttpEntity entity;

	public void setBodyEntity(HttpEntity entity) {
		this.entity = entity;
	}

	public HttpEntity getEntity() {
		return entity;
	}
}
