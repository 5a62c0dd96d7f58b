// Stand-in for the host platform's account list: the environment's one account from -Daccount and -Dtenant.
package kd.bos.dc.utils;

import java.util.Collections;
import java.util.List;

import kd.bos.dc.api.model.Account;

public class AccountUtils {

	public static List<Account> getAllAccountsOfCurrentEnv() {
		return Collections.singletonList(new Account(System.getProperty("account", "ierp"), System.getProperty("tenant", "ierp")));
	}
}
