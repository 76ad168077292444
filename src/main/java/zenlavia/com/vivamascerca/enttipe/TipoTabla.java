/*
 * Three table names; name() returns each exactly as written, case included.
 */
package zenlavia.com.vivamascerca.enttipe;

public enum TipoTabla { Servicios, puntos_servicio, puntos_cobranza }
