/*
 * Common cancel contract for a single task or a whole ConnectionGroup.
 */
package zenlavia.com.vivamascerca.util.utiladapter;

public interface ConnectionRequest {
	
	
	
	public void cancelAllConnections(); 

}
