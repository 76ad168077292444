package com.zenlavia.geo.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase para la creación y lectura de los archivos XML. 
 * 
 * @see IONodoElemento
 * @see IOElemento
 * @see IOParserXml
 * @see IOXmlException
 * 
 */
public class IOXml
{
	/**
	 * Charset names passed to InputSource.setEncoding and String.getBytes.
	 */
	public static final String CODIFICACION_ISO = "ISO-8859-1";
	public static final String CODIFICACION_UTF = "UTF-8";
	private String codificacion = CODIFICACION_UTF;

	private IOParserXml xmlParser;
	private IOElemento raiz;
	
	/**
	 * Procesa el stream XML con la codificación predeterminada
	 * 
	 * @param entrada Stream de entrada
	 * @throws IOXmlException
	 */
	public IOXml(InputStream entrada) throws IOXmlException 
	{
		this(entrada,CODIFICACION_UTF);
	}
	
	/**
	 * Procesa el stream XML con la codificación indicada
	 * 
	 * @param entrada Stream de entrada
	 * @param codificacion codificacion de entrada y salida del XML (UTF-8, ISO-8859-1)
	 * @throws IOXmlException
	 */
	public IOXml(InputStream entrada, String codificacion) throws IOXmlException 
	{
		try
		{
			xmlParser = new IOParserXml();

			// codificacion is stored only after a successful parse.
			IONodoElemento arbol = xmlParser.parse(entrada,codificacion);
            this.codificacion = codificacion;
			// The top element is the first child of the parser's root node. If it is missing,
			// get(0) throws, and that is wrapped below.
			raiz = arbol.children.get(0);			
		}
		catch (Exception ex)
		{
			// Any parse or lookup failure becomes an IOXmlException that keeps the cause.
			throw new IOXmlException(ex, "Error en el documento");
		}
	}

	/**
	 * Devuelve el XML completo como texto
	 */
	@Override
	public String toString()
	{
		// raiz has a parent, so generateXML adds no declaration of its own. Trim removes the
		// trailing newline.
		return ("<?xml version=\"1.0\" ?>\n" + raiz.generateXML()).trim();
	}
	
	/**
	 * Devuelve el Elemento Padre o Raiz
	 * 
	 * @return
	 */
	public IOElemento getElementoRaiz()
	{
		return raiz;
	}
	
	/**
	 * Escribe el XML en el stream de salida
	 * 
	 * @param salida
	 * @param codificacion
	 * @throws IOException
	 */
	public void write(OutputStream salida, String codificacion) throws IOException
	{
		try
		{
		    byte[] memoria = ("<?xml version=\"1.0\" ?>\n" + raiz.generarXMLEncode()).trim().getBytes(codificacion);
		    salida.write(memoria);
			salida.flush();
		}
		catch( Exception e )
		{
			// Only the message of the original exception is carried over.
			throw new IOException( e.getMessage() );
		}
	}
	
	/**
	 * Escribe el XML en el stream de salida
	 * 
	 * @param salida
	 * @throws IOException
	 */
	public void write(OutputStream salida)throws IOException
	{
		write(salida, codificacion);
	}
}
