/*
 * Turns a stream of chunks into result collections. A single chunk yields its own result or reads
 * its source. A multi chunk with items returns those items at once and is held back. Each end
 * chunk lowers a count shared by all held blocks, and at zero every held block is read and merged
 * into one ResultList. reset starts a fresh round.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public abstract class AbstractResultCollector
  extends Collector
{
  protected int pendingCount;
  protected Collection<MultiChunk> pendingBlocks;
  protected Collection<SingleChunk> singleResults;
  
  protected void reset()
  {
    // The collections exist only after reset, so reset has to run before collect stores anything.
    this.pendingCount = 0;
    this.pendingBlocks = new ArrayList();
    this.singleResults = new ArrayList();
  }
  
  protected Collection collect(Chunk chunk, byte[] blobKey)
  {
    if ((chunk instanceof SingleChunk)) {
      return collectSingle((SingleChunk)chunk, blobKey);
    }
    if ((chunk instanceof MultiChunk))
    {
      MultiChunk block = (MultiChunk)chunk;
      Collection col = block.getItems();
      if (col.size() != 0)
      {
        // Example: held blocks of 2 and 3 items raise the count to 5, so only the fifth EndChunk
        // flushes; earlier ones get an empty list, as does any other chunk type.
        this.pendingCount += col.size();
        this.pendingBlocks.add(block);
        return col;
      }
      return collectBlock(block, blobKey);
    }
    if ((chunk instanceof EndChunk))
    {
      this.pendingCount -= 1;
      if (this.pendingCount == 0) {
        return flushBlocks(blobKey);
      }
    }
    return emptyResult(chunk);
  }
  
  protected Collection collectSingle(SingleChunk singleChunk, byte[] blobKey)
  {
    if (singleChunk.isSingle())
    {
      NodeSpec spec = singleChunk.getResult();
      this.singleResults.add(singleChunk);
      return Collections.singleton(spec);
    }
    return collectFromSource(singleChunk, blobKey);
  }
  
  protected Collection collectFromSource(SingleChunk singleChunk, byte[] blobKey)
  {
    return singleChunk.getSource().read(blobKey);
  }
  
  protected Collection collectBlock(MultiChunk block, byte[] blobKey)
  {
    return block.read(true, blobKey, block.getId());
  }
  
  protected Collection flushBlocks(byte[] blobKey)
  {
    ResultList list = new ResultList();
    for (MultiChunk block : this.pendingBlocks) {
      list.addAll(collectBlock(block, blobKey));
    }
    this.pendingBlocks.clear();
    this.singleResults.clear();
    return list;
  }
  
  protected Collection emptyResult(Chunk chunk)
  {
    return Collections.emptyList();
  }
}
