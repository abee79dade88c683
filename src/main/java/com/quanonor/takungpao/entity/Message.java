/*
 * Holds one message text, readable through getMessage.
 */
package com.quanonor.takungpao.entity;

import java.io.Serializable;

/**
 * 推送消息
 */
public class Message implements Serializable {

	private String message;

	public String getMessage() {
		return message;
	}
}
