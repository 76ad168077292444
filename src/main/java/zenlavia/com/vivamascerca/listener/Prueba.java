/*
 * Single interface method with no arguments and no result, called mostrar.
 */
package zenlavia.com.vivamascerca.listener;

public interface Prueba {
	void mostrar();
}
