/*
 * Contract for writing a Document into a container of type C through a Sink that receives two
 * strings per put.
 */
package metadata;

import document.Document;

public abstract class MetadataWriter {

    public abstract static class Sink<C> {
        public abstract void put(C c, String str, String str2);
    }

    public abstract <C> void write(Document doc, C container, Sink<C> sink);
}
