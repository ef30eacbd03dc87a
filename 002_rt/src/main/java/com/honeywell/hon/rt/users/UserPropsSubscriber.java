/*
 * Watches the user service and each user for component events and keeps the BACnet service's user
 * data in step. Event ids 0, 1, 2, 4 and 5 reload the users list. Id 3 removes a user prop named
 * by the event value. Ids 4 and 5 first remove a prop whose name carries the prefix.
 * subscribeUsers and unsubscribeUsers act only on the users listed at call time.
 */
package com.honeywell.hon.rt.users;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;

import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class UserPropsSubscriber extends Subscriber {

	private BHonBacnetService bacnetService;
	/**
	 * Set once by the static block at class load and interned. event compares it with the trimmed
	 * first eight characters of a property name.
	 */
	private final static String userPropPrefix;
	
	static {
		// decode the stored prefix with a repeating five-value XOR key
		final char[] chars = "".toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
	
		userPropPrefix = new String(chars).intern();
	}

	
	public UserPropsSubscriber() { }
	
	public UserPropsSubscriber(BHonBacnetService bacnetService) {
		
		this.bacnetService = bacnetService;
	}

	public void event(BComponentEvent event) {
		
		int id = event.getId();
		
		BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
		
		switch (id) {
		case 0:
		case 1:
			bacnetService.loadUsersList();
			break;
		case 2:
			bacnetService.loadUsersList();
			break;
		case 3:
			bacnetService.getHonDataPointViewReadOnlyUsers().removeUserProp(event.getValue().toString());
			break;
		case 4:
		case 5:
			String property = event.getValue().toString();
			// The name needs at least ten characters. For a 12-character name, characters 0 to 7
			// are trimmed and compared with the prefix, character 8 is skipped, and characters 9
			// to 11 go to removeUserProp.
			if (property.length() > 9) {
				if (property.substring(0, 8).trim().equals(userPropPrefix))
					bacnetService.getHonDataPointViewReadOnlyUsers().removeUserProp(property.substring(9));
			}
			bacnetService.loadUsersList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Subscribes the service itself and then every user it lists now, so events from both reach
	 * event.
	 */
	public void subscribeUsers() {
		
		BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
		this.subscribe(userService);
		
		BUser[] objUsers = userService.getUsers();
		for (BUser userObj : objUsers) {
			this.subscribe(userObj);
		}
	}
	
	public void unsubscribeUsers() {
		
		BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
		this.unsubscribe(userService);
		
		BUser[] objUsers = userService.getUsers();
		for (BUser userObj : objUsers) {
			this.unsubscribe(userObj);
		}
	}
}
