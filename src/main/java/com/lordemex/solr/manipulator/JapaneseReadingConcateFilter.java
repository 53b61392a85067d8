/*
 * Collapses an entire token stream into exactly two output tokens: first every input term's text
 * joined together, then their readings joined together, romanized when useEnglish is set. The
 * first incrementToken call drains the input and fills both buffers at once. The second call
 * reuses the saved attribute state with the reading text swapped in. Two flags track this order,
 * and reset clears them and the buffers.
 */
package com.lordemex.solr.manipulator;

import java.io.IOException;

import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.ja.tokenattributes.ReadingAttribute;
import org.apache.lucene.analysis.ja.util.ToStringUtil;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.PositionIncrementAttribute;
import org.apache.lucene.util.AttributeSource;

/**
 * Filter that concatenates all terms of the input stream into a single token,
 * followed by a second token holding the concatenated readings
 * ({@link org.apache.lucene.analysis.ja.tokenattributes.ReadingAttribute}),
 * romanized when English output is enabled. Terms without a reading
 * contribute their surface form instead.
 */
public class JapaneseReadingConcateFilter extends TokenFilter {

  /** Default is false. */
  public static final Boolean DEFAULT_USE_ENGLISH = false;

  private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class); 
  private final PositionIncrementAttribute posIncrAtt = addAttribute(PositionIncrementAttribute.class);
  private final ReadingAttribute readingAtt = addAttribute(ReadingAttribute.class);

  private boolean termFlag = false;
  private boolean readingFlag = false;
  private StringBuffer term = new StringBuffer(128);
  private StringBuffer reading = new StringBuffer(128);
  private final Boolean useEnglish;
  /**
   * Snapshot of the first output token's attributes, restored for the reading token so that only
   * its text differs.
   */
  private AttributeSource.State state;

  public JapaneseReadingConcateFilter(TokenStream input, Boolean useEnglish) {
    super(input);
    this.useEnglish = useEnglish;
  }

  @Override
  public void reset() throws IOException {
    input.reset();
    termFlag = false;
    readingFlag = false;
    term.setLength(0);
    reading.setLength(0);
  }

  @Override
  public final boolean incrementToken() throws IOException {
    // Both tokens have already been emitted, so the stream ends. An empty input still yields two
    // tokens, each with empty text.
    if (termFlag == true && readingFlag == true) {
      return false;
    } else if (termFlag == false) {
      while (input.incrementToken()) {
        term.append(termAtt);
        if (useEnglish) {
          // A term with no reading contributes its surface text to the reading buffer instead.
          if (readingAtt.getReading() == null) {
            reading.append(ToStringUtil.getRomanization(termAtt.toString()));
          } else {
            reading.append(ToStringUtil.getRomanization(readingAtt.getReading()));
          }
        } else {
          if (readingAtt.getReading() == null) {
            reading.append(termAtt.toString());
          } else {
            reading.append(readingAtt.getReading());
          }
        }
      }
      termAtt.setEmpty().append(term);
      posIncrAtt.setPositionIncrement(1);
      state = captureState();
      termFlag = true;
    } else {
      restoreState(state);
      termAtt.setEmpty().append(reading);
      // An increment of 1 places the reading one position after the joined term rather than at the
      // same position.
      posIncrAtt.setPositionIncrement(1);
      readingFlag = true;
    }
    return true;
  }
}
