package com.zenlavia.geo.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class IOXmlTest {

    private static IOXml leer(String xml) throws IOXmlException {
        return new IOXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Parse, query by path, write back and parse the written text to the same tree. */
    @Test
    public void leeConsultaYEscribe() throws Exception {
        IOXml xml = leer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<r>\n  <a><b>uno</b><c>x</c><b>dos</b></a>\n"
                + "  <n>Nuestra Señora</n>\n</r>");
        IOElemento raiz = xml.getElementoRaiz();
        List<IOElemento> bs = raiz.getHijos("a/b");
        assertEquals(2, bs.size());
        assertEquals("uno", bs.get(0).getTexto());
        assertEquals("dos", bs.get(1).getTexto());
        assertEquals("Nuestra Señora", raiz.getTextoHijo("n"));

        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        xml.write(salida);
        IOXml otra = new IOXml(new ByteArrayInputStream(salida.toByteArray()));
        assertEquals(xml.toString(), otra.toString());
        assertEquals("Nuestra Señora", otra.getElementoRaiz().getTextoHijo("n"));
        assertEquals("dos", otra.getElementoRaiz().getHijos("a/b").get(1).getTexto());
    }

    /** Text that SAX hands over in pieces keeps its spaces; a text to parse keeps its accents. */
    @Test
    public void textoEnTrozosYTextoDirecto() throws Exception {
        assertEquals("Av. Arce & Calle Campos", leer("<r><a> Av. Arce &amp; Calle Campos </a></r>").getElementoRaiz().getTextoHijo("a"));
        assertEquals("Calle Díaz Romero", new IOParserXml().parse("<r>Calle Díaz Romero</r>").children.get(0).getTexto());
    }

    /** A path that is found with no match gives an empty list, a missing path null, "*" any name. */
    @Test
    public void consultasPorRuta() throws Exception {
        IOElemento raiz = leer("<r><a><b>1</b><c>2</c></a><a><b>3</b></a></r>").getElementoRaiz();
        assertTrue(raiz.getHijos("a/z").isEmpty());
        assertNull(raiz.getHijos("z/b"));
        assertEquals(2, raiz.getHijos("a/*").size());
        assertNull(raiz.getTextoHijo("z"));
    }

    /** Bad input is an IOXmlException that keeps its cause. */
    @Test
    public void documentoMalo() {
        IOXmlException e = assertThrows(IOXmlException.class, () -> leer("<r><a></r>"));
        assertTrue(e.getCause() != null);
        assertThrows(IOXmlException.class, () -> leer(""));
    }
}
