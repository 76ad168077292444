package com.zenlavia.geo.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * IOParserXml es una clase de tipo parser que extiende a la clase
 * DefaultHandler de Java y es usado en la clase IOXml.
 * 
 * @see IONodoElemento
 * @see IOXml
 * @see IOElemento
 * @see IOXmlException
 */
public class IOParserXml extends DefaultHandler
{
	/**
	 * Holds no tag of its own. The document's top element becomes its first child.
	 */
	private IONodoElemento rootNode; // Nodo Raiz
	private IONodoElemento currentNode;

	/**
	 * Convierte un texto XML en un arbol de nodos
	 *
	 * @param xml Texto XML
	 * @return Nodo del XML
	 * @throws ParserConfigurationException se produce cuando se detecta un parser configurado incorrectamente
	 * @throws SAXException para indicar problemas genéricos de SAX (semántica)
	 */
	public IONodoElemento parse(String xml) throws SAXException, ParserConfigurationException, IOException
	{
		InputStream xmlStream = new ByteArrayInputStream(xml.getBytes(IOXml.CODIFICACION_UTF));
		return parse(xmlStream, IOXml.CODIFICACION_UTF);
	}

	/**
	 * Convierte un Stream XML en un arbol de nodos
	 *
	 * @param xmlStream Stream del XML
	 * @return Nodo del XML
	 * @throws ParserConfigurationException se produce cuando se detecta un parser configurado incorrectamente
	 * @throws SAXException para indicar problemas genéricos de SAX (semántica)
	 */
	public IONodoElemento parse(InputStream xmlStream, String codificacion) throws SAXException, ParserConfigurationException, IOException
	{
		// State is reset on every call, so one instance can run successive parses but not
		// concurrent ones.
		rootNode = new IONodoElemento();
		currentNode = rootNode;
		SAXParserFactory mSAXParserFactory = SAXParserFactory.newInstance();
		SAXParser mSAXParser = mSAXParserFactory.newSAXParser();
		XMLReader mXMLReader = mSAXParser.getXMLReader();
		mXMLReader.setContentHandler(this);
		// Routes external entity lookups to resolveEntity below.
		mXMLReader.setEntityResolver(this);
		InputSource is = new InputSource(xmlStream);
		// The encoding given here is used to read the byte stream.
		is.setEncoding(codificacion);
		mXMLReader.parse(is);
		return this.rootNode;
	}

	/**
	 * Evita cargar entidades externas devolviendo siempre un contenido vacio.
	 */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
	{
		return new InputSource(new StringReader(""));
	}

	/**
	 * Identificar los tag y guardarlos en una lista
	 * 
	 * @param uri 
	 * @param localName
	 * @param qName
	 * @param attributes
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The constructor links the parent and the list add links the child, so endElement can
		// climb back up.
		IOElemento child = new IOElemento(currentNode,qName);
		currentNode.children.add(child);
		currentNode = child;
	}

	/**
	 * Vuelve al nodo padre al cerrar la etiqueta
	 * 
	 * @param uri
	 * @param localName
	 * @param qName
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// The text is trimmed whole, once all its chunks have arrived.
		if (currentNode instanceof IOElemento && ((IOElemento) currentNode).getSB_texto() != null)
			((IOElemento) currentNode).setTexto(((IOElemento) currentNode).getTexto().trim());
		// Balanced start and end events leave currentNode back at rootNode when the document ends.
		currentNode = currentNode.parent;
	}

	/**
	 * Guardar texto en elemento actual 
	 * 
	 * @param ch
	 * @param start
	 * @param length
	 */
	@Override
	public void characters(char ch[], int start, int length) throws SAXException
	{
		String texto = new String(ch, start, length);

		// Chunks of only whitespace, such as indentation between tags, start no text.
		// Text outside any element lands on the root node and is dropped.
		if (currentNode instanceof IOElemento && (texto.trim().length() != 0 || ((IOElemento) currentNode).getSB_texto() != null))
		{
			IOElemento elemento = (IOElemento) currentNode;
			// SAX may deliver one text in several chunks. The first creates the builder and later
			// ones append to it whole, spaces included; endElement trims the joined text.
			if (elemento.getSB_texto() == null) elemento.setTexto("");
			elemento.getSB_texto().append(texto);
		}
	}
}
