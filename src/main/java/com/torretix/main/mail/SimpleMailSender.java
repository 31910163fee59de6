/*
 * Sends one HTML mail per call through JavaMail: sendHtmlMail copies a MailSenderInfo into SMTP
 * properties, builds a session with a login only when the info asks for one, and sends the
 * message, reporting success as a boolean. The single instance holds no state.
 */
package com.torretix.main.mail;

import android.util.Log;

import com.torretix.main.util.LogUtil;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a mail over SMTP with JavaMail (used for debug reports).
 */
public class SimpleMailSender {
	private static SimpleMailSender instance = null;

	private SimpleMailSender() {
	}

	public static synchronized SimpleMailSender getInstance() {
		if (instance == null) {
			instance = new SimpleMailSender();
		}
		return instance;
	}

	/** Sends the content as an HTML mail; false when sending failed. Blocks until done. */
	public boolean sendHtmlMail(final MailSenderInfo info) {
		Properties props = new Properties();
		props.put("mail.smtp.host", info.getMailServerHost());
		props.put("mail.smtp.port", info.getMailServerPort());
		props.put("mail.smtp.auth", info.isValidate() ? "true" : "false");
		// Connect and read each give up after 10 s, so a dead server ends the call with false
		// instead of hanging.
		props.put("mail.smtp.connectiontimeout", "10000");
		props.put("mail.smtp.timeout", "10000");
		Authenticator authenticator = null;
		// Without validate the session gets no authenticator, which matches mail.smtp.auth false
		// above.
		if (info.isValidate()) {
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(info.getUserName(), info.getPassword());
				}
			};
		}
		try {
			Session session = Session.getInstance(props, authenticator);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(info.getFromAddress()));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(info.getToAddress()));
			message.setSubject(info.getSubject(), "UTF-8");
			message.setSentDate(new Date());
			message.setContent(info.getContent(), "text/html;charset=UTF-8");
			// Blocks on the network; Android forbids this on the main thread, so call it from a
			// worker.
			Transport.send(message);
			return true;
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
			return false;
		}
	}
}
