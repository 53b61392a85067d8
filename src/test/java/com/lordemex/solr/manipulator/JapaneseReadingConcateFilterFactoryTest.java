/*
 * Checks the factory through a CustomAnalyzer built on the Japanese tokenizer. The checks cover
 * the emitted tokens with and without romanized readings, the rejection of an unknown argument,
 * and whether surface and reading terms reach an index built with the same chain.
 */
package com.lordemex.solr.manipulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.custom.CustomAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.junit.Test;

public class JapaneseReadingConcateFilterFactoryTest {

  /**
   * params are alternating name/value strings passed to the factory constructor as its args map.
   */
  private static Analyzer analyzer(String... params) throws Exception {
    return CustomAnalyzer.builder().withTokenizer("japanese")
        .addTokenFilter(JapaneseReadingConcateFilterFactory.class, params).build();
  }

  private static List<String> tokens(Analyzer analyzer, String text) throws Exception {
    List<String> tokens = new ArrayList<>();
    try (TokenStream stream = analyzer.tokenStream("f", text)) {
      CharTermAttribute termAtt = stream.addAttribute(CharTermAttribute.class);
      // TokenStream requires reset before incrementToken and end after the last token; skipping
      // reset makes incrementToken throw.
      stream.reset();
      while (stream.incrementToken()) {
        // The attribute is reused for each token, so toString copies the current text.
        tokens.add(termAtt.toString());
      }
      stream.end();
    }
    return tokens;
  }

  @Test
  public void joinsSurfaceFormsThenReadings() throws Exception {
    // The test expects one token of the joined surface forms, then one of the joined readings,
    // with "Solr" kept as written.
    assertEquals(List.of("東京都Solr", "トウキョウトSolr"), tokens(analyzer(), "東京都 Solr"));
  }

  @Test
  public void romanizesReadingsWithUseEnglish() throws Exception {
    // With useEnglish the reading token is expected in romaji with macrons.
    assertEquals(List.of("東京都Solr", "tōkyōtoSolr"),
        tokens(analyzer("useEnglish", "true"), "東京都 Solr"));
  }

  @Test
  public void refusesUnknownParameter() {
    // The misspelled key makes build throw.
    assertThrows(IllegalArgumentException.class, () -> analyzer("useEnglsh", "true"));
  }

  @Test
  public void indexesDocumentsFoundByTermAndReading() throws Exception {
    ByteBuffersDirectory dir = new ByteBuffersDirectory();
    // Closing the writer commits both documents before the reader opens.
    try (IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(analyzer()))) {
      for (String title : new String[] {"東京都", "京都"}) {
        Document doc = new Document();
        doc.add(new TextField("title", title, Field.Store.NO));
        writer.addDocument(doc);
      }
    }
    try (DirectoryReader reader = DirectoryReader.open(dir)) {
      for (String term : new String[] {"東京都", "トウキョウト", "京都", "キョウト"}) {
        // Each term must occur in exactly one document, so 京都 and キョウト must not also be indexed
        // for 東京都.
        assertEquals(term, 1, reader.docFreq(new Term("title", term)));
      }
    }
  }
}
