/*
 * Outcome codes handed to callbacks such as OnListenerUsuario and OnClasificadoresListener to say
 * how an operation ended.
 */
package zenlavia.com.vivamascerca.enttipe;

public enum TipoMensaje { GUARDADO, SIN_ELEMENTOS, SERVIDOR_CAIDO, SIN_INTERNET, ERROR, 
				VACIO, CAMPOS_VACIOS, USUARIO_VACIO, LOGIN_VACIO, ROL_VACIO, REVISAR_DATOS, 
				ERROR_PARSEAR, NULO, CANCELADO, ENVIADO, ENVIADO_ERROR, DATOS_ERRONEOS, 
				SIN_SESSION, NO_IMAGEN, DETALLE_ACTUALIZADO, ERROR_IMAGE, AUDITADO, ERROR_TIEMPO,
				ENVIADO_ERROR_UPDATE_DB}
