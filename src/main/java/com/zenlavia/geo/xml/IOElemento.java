package com.zenlavia.geo.xml;

import java.util.Iterator;

/**
 * Esta clase es utilizada por el parser en XML, y esta formado 
 * por un nombre (Etiqueta en con un XML) y un valor (Texto en la 
 * etiqueta XML).
 * 
 * @see IOParserXml
 * @see IOXml
 * @see IONodoElemento
 * @see IOXmlException
 * 
 */
public class IOElemento extends IONodoElemento
{
	/**
	 * Stays null when the element has no text. getTexto then returns null and generateXML writes
	 * the children instead.
	 */
	private String key;
	private StringBuilder texto;
	
	/**
	 * Crea el Elemento con el nombre indicado
	 * con un valor vacio.
	 * 
	 * @param padre elemento padre
	 * @param nombre nombre del elemento
	 */
	public IOElemento(IONodoElemento padre, String nombre) 
	{
		// Sets the parent and starts an empty child list.
		super(padre);
		key = nombre;
	}
	
	/**
	 * Crea un elemento con el nombre y un valor String
	 * 
	 * @param nombre nombre del elemento
	 * @param value valor del elemento
	 */
	public IOElemento(String nombre, Object value) 
	{
		// The implicit super() still gives an empty child list, with a null parent until addHijo
		// sets it.
		key = nombre;
		// A null value leaves texto null, so the element renders its children instead of the word
		// "null".
		if(value != null)
		{
			texto = new StringBuilder();
			texto.append(value);
		}
	}
	
    /**
     * Crea el Elemento con el nombre indicado
     * con un valor vacio.
     * 
	 * @param nombre nombre del elemento
     */
    public IOElemento(String nombre)
    {
        key = nombre;
        texto = null;
    }
    
    /**
     * Devuelve un hijo a partir del indice
     * @param i indice
     * @return hijo en el indice indicado.
     */
    public IOElemento getHijo(int i) 
	{
		// Throws IndexOutOfBoundsException unless 0 <= i < getNroHijos().
		return children.get(i);
	}
    
   /**
    * Devuelve un nodo tipo elemento que coincida
    * con el indicado.
    * 
    * @param nombre nombre del elemento a buscar
    * @return Elemento buscado
    */
    public IOElemento getHijo(String nombre)
    {
        // Returns the first child with a matching name, so later children with the same name are
        // never found here. Returns null when nothing matches.
        IOElemento miniElemento;
        Iterator<IOElemento> it = children.iterator();
        while(it.hasNext())
        {
            miniElemento = it.next();
            if(miniElemento.getNombre().equals(nombre))
                return (miniElemento);
        }
        return null;
    }
    
    /**
     * Agrega un hijo a la cola 
     * @param elemento hijo
     */
    public void addHijo(IOElemento elemento) 
	{		
		// The parent link is set before the child is queued, so the child and its list agree.
		elemento.parent = this;
		children.add(elemento);
	}
    
    /**
     * Devuelve el texto contenido en el elemento.
     * @return texto del elemento
     */
    public String getTexto() 
    {
    	return texto != null ? texto.toString() : null;
    }

    /**
     * Devuelve el texto contenido convertido a entero
     * @return texto convertido a entero
     */
    public int getTextoInt() 
    {
    	// A missing text gives a named error rather than a parse failure. Non-numeric text throws
    	// NumberFormatException, e.g. "42" gives 42 but "4.2" throws.
    	if(texto == null) throw new NullPointerException("El texto del elemento de es nulo");
    	return Integer.parseInt( texto.toString() );
    }
    
    /**
     * Devuelve el texto contenido convertido a flotante
     * @return texto convertido a flotante
     */
    public float getTextoFloat()
    {
    	if(texto == null) throw new NullPointerException("El texto del elemento de es nulo");
    	return Float.parseFloat( texto.toString() );
    }
    
    /**
     * Devuelve el texto contenido convertido a double
     * @return texto convertido a double
     */
    public double getTextoDouble() 
    {
    	if(texto == null) throw new NullPointerException("El texto del elemento de es nulo");
    	return Double.parseDouble( texto.toString() );
    }
    
    /**
     * Reemplaza el texto contenido por el valor indicado
     * 
     * @param value nuevo texto
     */
    public void setTexto( Object value ) 
    {
    	// This replaces the text rather than appending. A null value is stored as the text "null".
    	this.texto = new StringBuilder();
        this.texto.append(value);        
    }
    
    /**
     * Devuelve el nombre del elemento
     * @return nombre del elemento
     */
    public String getNombre()
    {
        return key;
    }

    /**
     * Devuelve un texto contenido en el elemento.
     * 
     * @param nombre nombre del elemento.
     * @return texto del elemento.
     */
    public String getTextoHijo(String nombre)
    {
        IOElemento miniElemento = getHijo(nombre);
        return miniElemento == null ? null : miniElemento.getTexto();
    }

    /**
     * Devuelve un texto contenido en el elemento convertido a entero
     * 
     * @param nombre nombre del elemento.
     * @return entero del elemento.
     */
    public int getTextoHijoInt(String nombre)
    {
        IOElemento miniElemento = getHijo( nombre );
        // Fails on a missing child and, through getTextoInt, on a child with no text.
        if(miniElemento == null) throw new NullPointerException("El elemento hijo con nombre igual a ["+nombre+"] no existe");
        return miniElemento.getTextoInt();
    }

    /**
     * Devuelve un texto contenido en el elemento convertido a double
     * 
     * @param nombre nombre del elemento.
     * @return double del elemento.
     */
    public double getTextoHijoDouble(String nombre)
    {
        IOElemento miniElemento = getHijo( nombre );
        if(miniElemento == null) throw new NullPointerException("El elemento hijo con nombre igual a ["+nombre+"] no existe");
        return miniElemento.getTextoDouble();
    }
    
    @Override
	public String generateXML() 
    {
    	// Text takes priority. An element with text writes only that text and ignores its
    	// children, e.g. key "a" with text "5" gives "<a>5</a>\n".
    	return texto == null ? 
				String.format("<%s>%s</%s>\n", key, super.generateXML(), key) 
				: 
				String.format("<%s>%s</%s>\n", key, texto, key) ;
	}
    
    @Override
    public String generarXMLEncode()
    {
        return texto == null ? 
                String.format("<%s>%s</%s>\n", key, super.generarXMLEncode(), key) 
                : 
                String.format("<%s>%s</%s>\n", key, texto, key) ;
    }
 
    /**
     * Devuelve el texto en StringBuilder
     * @return texto en StringBuilder
     */
    public StringBuilder getSB_texto()
    {
        // Returns the live builder, so appending to it changes this element's text. The parser
        // relies on this.
        return texto;
    }
    
    /**
     * Devuelve el numero de hijos
     * 
     * @return numero de hijos
     */
    public int getNroHijos()
    {
    	return children.size();
    }
}
