/*
 * Accepts a field value only if, after trimming, it is 1 to 8 characters made solely of lowercase
 * letters and digits. Otherwise it shows an error naming the field and rejects the value.
 */
package com.melsaro.rum.install.wizard.validator;

import com.installshield.wizardx.panels.UserInputFieldValidator;
import com.melsaro.install.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RUMMysqlUserGroupNameValidator extends UserInputFieldValidator
{
	private final int MAX_LENGTH = 8;
	
	public boolean validate(){
		try {
			String name = getField().getName().trim();
			String value = getField().getValue().trim();
			boolean invalidCharExists = true;
			
			// For example "mysqlusers" (10 characters) is rejected here, while "mysqlgrp" (8) goes
			// on to the character check.
			if(value.length() == 0 || value.length() > MAX_LENGTH){
				getUserInterface().displayUserMessage( 
					resolveString("$L(com.melsaro.install.strings, ERROR)"),
					resolveString("$L(com.melsaro.rum.install.RUMstrings, RUMsettingsToolfieldToLongValidator.message, " + 
								  name + ", " + MAX_LENGTH + ")"),
					4);
				return false;	
			}
			
			/*
			  Invalid characters:
				  \W - any non-word char
				  [A-Z] - a capital letter
				  [_] - an underscore char
			 */
			Pattern pattern=Pattern.compile("\\W|[A-Z]|[_]");
			Matcher match = pattern.matcher(value);
			// find() succeeds on the first bad character anywhere, so "rum_user" fails on the
			// underscore and "Rum" on the capital.
			invalidCharExists = match.find();
			
			if(!invalidCharExists)
				return true;
			
			//bad chars found: tell the user and stop
			getUserInterface().displayUserMessage(
				resolveString("$L(com.melsaro.install.strings, ERROR)"),
				resolveString("$L(com.melsaro.rum.install.RUMstrings, RUMsettingsToolCreateUserGroupValidator.badChars, " + name + ")"), 
				4);
			return false;
		} catch (Exception e) {
			// An unexpected exception is logged with the panel bean ID and field name, and the
			// value is then accepted.
			LogUtil.log(this, "validate", LogUtil.ERROR_LEVEL,"exception validating "
				+getPanel().getBeanId()+"."+getField().getName()+
				": "+e.getMessage(), e);
			return true;
		}
	}
}
