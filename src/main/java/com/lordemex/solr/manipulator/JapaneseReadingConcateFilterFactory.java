/*
 * Builds the reading-concatenation token filter for an analysis chain. The constructor reads the
 * optional useEnglish flag and rejects any other argument, and create wraps each incoming stream
 * in a filter that uses that flag.
 */
package com.lordemex.solr.manipulator;

import java.util.Map;

import org.apache.lucene.analysis.TokenFilterFactory;
import org.apache.lucene.analysis.TokenStream;

/**
 * Factory for {@link JapaneseReadingConcateFilter}, named in a Solr schema as
 * {@code <filter class="com.lordemex.solr.manipulator.JapaneseReadingConcateFilterFactory" useEnglish="false"/>}.
 */
public class JapaneseReadingConcateFilterFactory extends TokenFilterFactory {

  private final boolean useEnglish;

  public JapaneseReadingConcateFilterFactory(Map<String, String> args) {
    super(args);
    // getBoolean removes the key it reads from args and falls back to the filter's default when
    // the key is absent.
    useEnglish = getBoolean(args, "useEnglish", JapaneseReadingConcateFilter.DEFAULT_USE_ENGLISH);
    // Any key still present was not recognised, so a misspelled name fails here instead of being
    // ignored.
    if (!args.isEmpty()) {
      throw new IllegalArgumentException("Unknown parameters: " + args);
    }
  }

  @Override
  public TokenStream create(TokenStream input) {
    return new JapaneseReadingConcateFilter(input, useEnglish);
  }
}
