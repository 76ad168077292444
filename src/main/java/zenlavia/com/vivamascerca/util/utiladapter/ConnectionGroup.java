/*
 * A list of ConnectionRequest objects that is itself a ConnectionRequest, so groups can nest and
 * one call cancels every member.
 */
package zenlavia.com.vivamascerca.util.utiladapter;

import java.util.ArrayList;

public class ConnectionGroup extends ArrayList<ConnectionRequest> implements
		ConnectionRequest {

	private static final long serialVersionUID = 13423543422L;

	public void cancelAllConnections() {
		try {
			while (!isEmpty()) {
				try {
					ConnectionRequest connectionRequest;
					// Each entry is removed before its cancel runs, so an exception skips only
					// that member and the list still empties.
					connectionRequest = get(0);
					remove(0);
					connectionRequest.cancelAllConnections();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		clear();
	}

}
