/*
 * Serializable bean carrying three mail settings as plain strings (mailService, mailFrom and
 * mailAdmin) with no parsing or checks; CenterResult carries one in its mailInfo field.
 */
package com.eltevel.cms.client.model;

import java.io.Serializable;

public class MailInfo implements Serializable {
	private static final long	serialVersionUID	= 1L;

	private String	mailService;
	private String	mailFrom;
	private String	mailAdmin;

	public String getMailService() {
		return mailService;
	}

	public void setMailService(String mailService) {
		this.mailService = mailService;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

	public String getMailAdmin() {
		return mailAdmin;
	}

	public void setMailAdmin(String mailAdmin) {
		this.mailAdmin = mailAdmin;
	}

}
